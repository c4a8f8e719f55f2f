/*
 * Provider that contributes no programs: getShaders builds and returns a new empty list on each
 * call.
 */
package net.po.enceladus.core.shaders.defaults;

import java.util.ArrayList;
import java.util.List;

import net.po.enceladus.core.shaders.ShaderProvider;

public class DefaultShaderProvider implements ShaderProvider {

    @Override
    public List getShaders() {
        ArrayList shaders = new ArrayList();
        return shaders;
    }
}
