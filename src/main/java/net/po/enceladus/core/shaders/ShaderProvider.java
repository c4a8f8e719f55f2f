/*
 * Supplies extra shader programs that loadShaders adds to the shared set before compiling.
 */
package net.po.enceladus.core.shaders;

import java.util.List;

public interface ShaderProvider {

    List getShaders();
}
