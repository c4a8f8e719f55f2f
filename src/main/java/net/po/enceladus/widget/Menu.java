/*
 * Keeps one Button per slot in parallel arrays of buttons, tags and types, and adds each button to
 * the Group's children. insertButton replaces a slot's button and recounts the type-1 slots, and
 * layoutButtons spaces the first count buttons in a row.
 */
package net.po.enceladus.widget;

public abstract class Menu extends Group {
	public String[] labels;
	public int[] buttonTypes;
	public Button[] buttons;
	public int selectedIndex;
	public int rowIndex = 0;
	public int columnIndex = 0;
	protected float paddingX = 0;
	protected float paddingY = 0;
	public float spacing = 0.0f;
	public boolean wrapAround = false;
	public int alignment = 2;

	public Menu(int buttonCount, float width, float height) {
		super(null, 0, 0, 0, width, height);
		buttons = new Button[buttonCount];
		labels = new String[buttonCount];
		buttonTypes = new int[buttonCount];
	}

	public void setSpacing(float spacing) {
		this.spacing = spacing;
	}

	public void setLabel(int num, String label) {
		// On first use the label doubles as the tag; later calls keep the stored tag and change
		// only the text.
		if (labels[num] == null) {
			addButton(num, label, label);
		} else {
			addButton(num, label, labels[num]);
		}
	}

	public void addButton(int num, String label, String tag) {
		insertButton(num, label, tag, 0);
	}

	public void insertButton(int num, String label, String tag, int type) {
		// The old button leaves children directly, without removeChild, so focus is not re-applied
		// here.
		children.remove(buttons[num]);
		buttons[num] = new Button(label, tag);
		children.add(buttons[num]);
		buttons[num].visible = true;
		labels[num] = tag;
		buttonTypes[num] = type;
		// Counts slots of type 1; types {0, 1, 1} give selectedIndex 2.
		selectedIndex = 0;
		for (int i = 0; i < buttonTypes.length; i++) {
			if (buttonTypes[i] == 1) {
				selectedIndex++;
			}
		}
	}

	public void layoutButtons(int count) {
		int i = 0;
		// Divides the width into count + 1 steps and centers button i on step i + 1. Width 400 and
		// count 3 give step 100, buttonWidth 90 and offset 45, so button 0 starts at posX + 55.
		// buttons[0] to buttons[count - 1] must be non-null.
		float step = width / (float) (count + 1);
		float buttonWidth = step - step * 0.1f;
		float buttonXOffset = buttonWidth * 0.5f;
		float buttonHeight = 0f;
		// Button height is 10% of the larger of the menu's two sides, and the font is 80% of that
		// height.
		if (height > width) {
			buttonHeight = height * 0.1f;
		} else {
			buttonHeight = width * 0.1f;
		}
		Button btn;
		for (i = 0; i < count; i++) {
			btn = buttons[i];
			btn.posX = posX + ((i + 1) * step - buttonXOffset);
			btn.posY = height * 0.6f;
			btn.width = buttonWidth;
			btn.height = buttonHeight;
			btn.getLabel().setFontSize(buttonHeight * 0.8f);
			btn.getLabel().alignment = alignment;
		}
	}
}
