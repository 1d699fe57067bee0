/*
 * Carries the cause, and optionally a message, of an export failure to
 * ExportProcessorCallback.onError.
 */
package net.ralvivik.riffstudio.export;

/**
 * Thrown when the export process fails.
 */
public class ExportProcessorException extends Exception {

    public ExportProcessorException(String message, Throwable cause) {
        super(message, cause);
    }

    public ExportProcessorException(Throwable cause) {
        super(cause);
    }
}
