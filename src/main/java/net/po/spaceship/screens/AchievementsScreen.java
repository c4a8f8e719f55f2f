/*
 * Shows the player's achievements in pages of five rows. Each row pairs a label holding a name
 * from SaveData.achievementNames with an ok icon. The icon is visible, and the label cream rather
 * than gray, when the matching flag in store.achievementUnlocked is set. onCreate loads the
 * textures, registers this screen as listener of every button and places the actors on two stages.
 * onPause, also reached through restart, lays everything out from the surface size and fills page
 * 0; the page buttons call showPage to refill the same five rows. The back button and the Back key
 * both request the "menu" scene.
 */
package net.po.spaceship.screens;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.IOException;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.core.Game;
import net.po.enceladus.core.GameScene;
import net.po.enceladus.core.ResourceCache;
import net.po.enceladus.error.EngineRuntimeException;
import net.po.enceladus.render.ImageSprite;
import net.po.enceladus.scene.Color2;
import net.po.enceladus.scene.SceneObject2;
import net.po.enceladus.scene.TextLabel;
import net.po.enceladus.widget.Button;
import net.po.enceladus.widget.Listener;
import net.po.enceladus.widget.Stage;
import net.po.enceladus.widget.Widget;
import net.po.spaceship.GameController;
import net.po.spaceship.SaveData;

/**
 * Acts as its own widget Listener; of the listener callbacks, only onActivate does anything.
 */
public class AchievementsScreen extends GameScene implements Listener {
    /**
     * Taken from the GameController when the screen is built; showPage and onPause create an
     * all-false 20-entry unlocked array here if none exists yet.
     */
    protected SaveData store;

    /**
     * These coordinate arrays are passed to backButton.uploadMesh in load as its idle, hover,
     * pressed and disabled states; the first three hold identical values in the 0.75–1.0 band.
     */
    public static float[] idleUv = new float[]{0.00f, 1.00f,
            1.00f, 1.00f,
            1.00f, 0.75f,
            0.00f, 1.00f,
            1.00f, 0.75f,
            0.00f, 0.75f};

    public static float[] pressedUv = new float[]{0.00f, 1.00f,
            1.00f, 1.00f,
            1.00f, 0.75f,
            0.00f, 1.00f,
            1.00f, 0.75f,
            0.00f, 0.75f};

    public static float[] hoverUv = new float[]{0.00f, 1.00f,
            1.00f, 1.00f,
            1.00f, 0.75f,
            0.00f, 1.00f,
            1.00f, 0.75f,
            0.00f, 0.75f};

    /**
     * Differs from the other three only in using the 0.5–0.75 band instead of 0.75–1.0.
     */
    public static float[] disabledUv = new float[]{0.00f, 0.75f,
            1.00f, 0.75f,
            1.00f, 0.5f,
            0.00f, 0.75f,
            1.00f, 0.5f,
            0.00f, 0.5f};

    /**
     * Created in onCreate as stage 0, holding the backgrounds, title and back button; gridLayer is
     * stage 1, holding the rows and page buttons.
     */
    private Stage menuLayer;
    private Stage gridLayer;

    private TextLabel titleLabel = new TextLabel("Achievements", 0, 0);

    private Button backButton = new Button("Back");

    /**
     * The empty text leaves the look to the page textures loaded in onCreate and the white or gray
     * tint set by showPage.
     */
    private Button pageButton1 = new Button("");
    private Button pageButton2 = new Button("");
    private Button pageButton3 = new Button("");
    private Button pageButton4 = new Button("");

    /**
     * One icon per visible row; onCreate indexes this array with achievementLabels.length, so both
     * arrays must keep the same length.
     */
    private SceneObject2[] okToggles = new SceneObject2[]{
            new SceneObject2(), new SceneObject2(),
            new SceneObject2(), new SceneObject2(),
            new SceneObject2()
    };

    private TextLabel[] achievementLabels = new TextLabel[]{
            new TextLabel("", 0, 0), new TextLabel("", 0, 0),
            new TextLabel("", 0, 0), new TextLabel("", 0, 0),
            new TextLabel("", 0, 0)
    };

    private TextLabel[] unusedLabels = new TextLabel[]{
            new TextLabel("", 0, 0), new TextLabel("", 0, 0),
            new TextLabel("", 0, 0), new TextLabel("", 0, 0),
            new TextLabel("", 0, 0)
    };



    private int currentPage = 0;

    private SceneObject2 skyBackground = new SceneObject2();
    private SceneObject2 backBackground = new SceneObject2();

    /**
     * The controller must be a GameController, or the cast throws ClassCastException before the
     * screen exists.
     */
    public AchievementsScreen(Game controller) {
        super(controller);

        store = ((GameController)controller).getSaveData();
    }

    /**
     * Refills row i from flag and name index page * 5 + i, so page 3 reads indices 15–19; with the
     * 20-entry array created here, page must stay within 0–3.
     */
    private void showPage(int page) {
        currentPage = page;

        currentPage = 0;

        // The same rows as onPause: a surface height of 1200 gives s = 100 + 30 = 130 and b = 133.75.
        float s = EngineSettings.surfaceHeight / 12f + titleLabel.getFontSize() * 0.3f;
        float b = (EngineSettings.surfaceHeight - s) / 8f;

        for (int i = 0; i < 5; i++) {
            // A fresh array is all false, so every row shows as locked until flags are set.
            if (store.achievementUnlocked == null)
                store.achievementUnlocked = new boolean[20];

            okToggles[i].visible = store.achievementUnlocked[page * 5 + i];
            achievementLabels[i].setText(SaveData.achievementNames[page * 5 + i]);
            achievementLabels[i].measureHeight(0);

            // A two-line name is raised by 0.16 b against its icon; with b = 133.75 that lifts it
            // by about 21.4.
            if (SaveData.achievementNames[page * 5 + i].contains("\n"))
                achievementLabels[i].posY = (i + 0.5f) * b + s - b * 0.16f;
            else
                achievementLabels[i].posY = (i + 0.5f) * b + s;

            achievementLabels[i].setColor(store.achievementUnlocked[page * 5 + i] ? Color2.CREAM : Color2.GRAY);
        }

        // Only the button for the shown page is tinted white; the other three are gray.
        pageButton1.setColor(page == 0 ? Color2.WHITE : Color2.GRAY);
        pageButton2.setColor(page == 1 ? Color2.WHITE : Color2.GRAY);
        pageButton3.setColor(page == 2 ? Color2.WHITE : Color2.GRAY);
        pageButton4.setColor(page == 3 ? Color2.WHITE : Color2.GRAY);
    }

    @Override
    public void onKey(KeyEvent event) {
        // Other keys are ignored; only Back leaves the screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            manager.requestScene("menu");
    }

    @Override
    public void onTouch(MotionEvent event) {
    }

    @Override
    public void onKey(Widget sender, KeyEvent event) {

    }

    @Override
    public void onMotion(Widget sender, MotionEvent event) {

    }

    /**
     * Compares by identity against the five buttons registered in onCreate; any other widget is
     * ignored.
     */
    @Override
    public void onActivate(Widget widget) {
        if (widget == backButton)
            manager.requestScene("menu");

        else if (widget == pageButton1)
            showPage(0);
        else if (widget == pageButton2)
            showPage(1);
        else if (widget == pageButton3)
            showPage(2);
        else if (widget == pageButton4)
            showPage(3);
    }

    @Override
    public void load() {
        // Pairs with unload, which releases the mesh uploaded here.
        backButton.uploadMesh(idleUv, hoverUv, pressedUv, disabledUv);
    }

    @Override
    public void onDeactivate(Widget sender) {

    }

    @Override
    public void unload() {
        backButton.release();
    }

    @Override
    protected void onCreate() {
        // The stages are added with matching component indices 0 and 1 at the end of onCreate.
        menuLayer = new Stage(0 , Stage.MODE_2D);
        gridLayer = new Stage(1 , Stage.MODE_2D);

        ImageSprite icon;
        // A failed texture load is rethrown as EngineRuntimeException, so creation stops and icon
        // is never read unassigned.
        try {
            skyBackground.renderer = ResourceCache.loadTextureDefault("sky.jpg");
            backBackground.renderer = ResourceCache.loadTextureDefault("back.jpg");

            for (int i = 0; i < okToggles.length; i++)
                okToggles[i].renderer = ResourceCache.loadTextureDefault("ok.png");

            pageButton1.renderer = ResourceCache.loadTextureDefault("page1.png");
            pageButton2.renderer = ResourceCache.loadTextureDefault("page2.png");
            pageButton3.renderer = ResourceCache.loadTextureDefault("page3.png");
            pageButton4.renderer = ResourceCache.loadTextureDefault("page4.png");

            icon = ResourceCache.loadTextureDefault("bts.png");
        } catch (IOException e) {
            e.printStackTrace();
            throw new EngineRuntimeException(e);
        }


        // Without these registrations, button presses would never reach onActivate.
        backButton.addListener(this);
        pageButton1.addListener(this);
        pageButton2.addListener(this);
        pageButton3.addListener(this);
        pageButton4.addListener(this);

        menuLayer.addActor(skyBackground);
        menuLayer.addActor(backBackground);
        menuLayer.addActor(titleLabel);
        menuLayer.addActor(backButton);

        // Each row's label and icon go on gridLayer together.
        for (int i = 0; i < achievementLabels.length; i++) {
            gridLayer.addActor(achievementLabels[i]);
            gridLayer.addActor(okToggles[i]);
        }


        gridLayer.addActor(pageButton1);
        gridLayer.addActor(pageButton2);
        gridLayer.addActor(pageButton3);
        gridLayer.addActor(pageButton4);

        backButton.addAllActions(icon);
        addComponent(0, menuLayer);
        addComponent(1, gridLayer);
        pauseComponents();

        requestReload();
    }

    @Override
    protected void restart() {
        // Restarting re-runs the full layout and returns to page 0.
        onPause();
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    public void update() {

    }

    @Override
    public void draw() {

    }

    /**
     * Lays out every actor from the surface size. Example at height 1200: title font 100, title
     * posY 30, s 130, b 133.75.
     */
    @Override
    public void onPause() {
        titleLabel.setFontSize(EngineSettings.surfaceHeight / 12f);
        titleLabel.posX = EngineSettings.surfaceWidth * 0.1f;
        titleLabel.posY = titleLabel.getFontSize() * 0.3f;

        float s = EngineSettings.surfaceHeight / 12f + titleLabel.getFontSize() * 0.3f;
        float b = (EngineSettings.surfaceHeight - s) / 8f;

        currentPage = 0;

        for (int i = 0; i < 5; i++) {
            // Label text is a third of the row height, about 44.1 in the example.
            achievementLabels[i].setFontSize(b * 0.33f);

            if (store.achievementUnlocked == null)
                store.achievementUnlocked = new boolean[20];

            // Icons sit at 5% of the width as squares 6% of the width wide; labels start at 13%
            // and span 70%.
            okToggles[i].posX = EngineSettings.surfaceWidth * 0.05f;
            // Row i is placed at (i + 0.5) * b + s, so row 0 lands at about 196.9 in the example.
            okToggles[i].posY = (i + 0.5f) * b + s;
            okToggles[i].setColor(Color2.GREEN);
            okToggles[i].visible = store.achievementUnlocked[currentPage * 5 + i];
            okToggles[i].width = EngineSettings.surfaceWidth * 0.06f;
            okToggles[i].height = EngineSettings.surfaceWidth * 0.06f;

            achievementLabels[i].setText(SaveData.achievementNames[currentPage * 5 + i]);
            achievementLabels[i].setColor(store.achievementUnlocked[currentPage * 5 + i] ? Color2.CREAM : Color2.GRAY);
            achievementLabels[i].posX = EngineSettings.surfaceWidth * 0.13f;

            if (SaveData.achievementNames[currentPage * 5 + i].contains("\n"))
                achievementLabels[i].posY = (i + 0.5f) * b + s - b * 0.16f;
            else
                achievementLabels[i].posY = (i + 0.5f) * b + s;

            achievementLabels[i].height = b;
            achievementLabels[i].width = EngineSettings.surfaceWidth * 0.7f;
        }

        // A fifth of 70% of the surface width; at width 720 this gives 100.8, used for the back
        // button and the page-button offset.
        float r = EngineSettings.surfaceWidth * 0.7f / 5f;
        // Page buttons are square: 20% of viewWidth, capped by the height left below six rows. At
        // viewWidth 720 and the example above, r1 = 144 and r2 ≈ 323.45, so 144 wins.
        float r1 = EngineSettings.viewWidth * 0.2f;
        float r2 = EngineSettings.surfaceHeight - r - 6f * b + b * 0.2f;
        r1 = Math.min(r1, r2);

        pageButton1.width = r1;
        pageButton1.height = r1;
        // The four buttons start at 2%, 27%, 52% and 77% of viewWidth, 25% apart, so sides capped
        // at 20% leave gaps; posY here is 1200 − 144 − 131.04 = 924.96.
        pageButton1.posX = EngineSettings.viewWidth * 0.02f;
        pageButton1.posY = EngineSettings.surfaceHeight - r1 - r * 1.3f;

        pageButton2.width = r1;
        pageButton2.height = r1;
        pageButton2.posX = EngineSettings.viewWidth * 0.27f;
        pageButton2.posY = EngineSettings.surfaceHeight - r1 - r * 1.3f;

        pageButton3.width = r1;
        pageButton3.height = r1;
        pageButton3.posX = EngineSettings.viewWidth * 0.52f;
        pageButton3.posY = EngineSettings.surfaceHeight - r1 - r * 1.3f;

        pageButton4.width = r1;
        pageButton4.height = r1;
        pageButton4.posX = EngineSettings.viewWidth * 0.77f;
        pageButton4.posY = EngineSettings.surfaceHeight - r1 - r * 1.3f;

        // The rows are already filled above, so this call mainly applies the page-button tints.
        showPage(0);

        // The sky fills the top half, and back.jpg is a width-sized square anchored to the bottom
        // edge.
        skyBackground.posY = 0;
        skyBackground.width = EngineSettings.surfaceWidth;
        skyBackground.height = EngineSettings.surfaceHeight * 0.5f;

        backBackground.posY = EngineSettings.surfaceHeight - EngineSettings.surfaceWidth;
        backBackground.width = EngineSettings.surfaceWidth;
        backBackground.height = EngineSettings.surfaceWidth;

        // Spans 20% to 80% of the width and sits r above the bottom edge; at r = 100.8 that gives
        // posY 1099.2, height 90.72 and font 50.4.
        backButton.posX = EngineSettings.surfaceWidth * 0.2f;
        backButton.posY = EngineSettings.surfaceHeight - r;
        backButton.height = r * 0.9f;
        backButton.width = EngineSettings.surfaceWidth * 0.6f;
        backButton.setFontSize(r * 0.5f);
        backButton.getLabel().alignment = 2;
    }
}
