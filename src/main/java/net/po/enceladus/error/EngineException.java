/*
 * Checked exception the engine throws, built from a message or from a wrapped cause.
 */
package net.po.enceladus.error;

/**
 * Checked failure of the engine, such as a missing resource while a game attaches.
 */
public class EngineException extends Exception {

	private static final long serialVersionUID = 1L;

	public EngineException(String message) {
		super(message);
	}

	public EngineException(Throwable cause) {
		super(cause);
	}
}
