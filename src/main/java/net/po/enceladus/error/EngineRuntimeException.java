/*
 * Unchecked counterpart of EngineException, built from a message or a wrapped cause, so callers
 * need not declare it.
 */
package net.po.enceladus.error;

/**
 * Unchecked failure of the engine, such as one thrown while a frame renders.
 */
public class EngineRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public EngineRuntimeException(String message) {
		super(message);
	}

	public EngineRuntimeException(Throwable cause) {
		super(cause);
	}
}
