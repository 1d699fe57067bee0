/*
 * Exception that can be created only through two static factories, which run the message through
 * String.format when arguments are given.
 */
package net.ralvivik.riffstudio.infra.app.logging;

/**
 * An exception whose message may be built from a format string and its arguments.
 */
public class ReportedException extends Exception {

    private ReportedException(final String message) {
        super(message);
    }

    private ReportedException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public static ReportedException newFormatted(final String message, final Object... args) {
        // With no args the message is used verbatim, so a "%" in it, as in "100%", is never parsed
        // as a format specifier.
        return new ReportedException(args.length == 0 ? message : String.format(message, args));
    }

    public static ReportedException newWithCause(final Throwable cause,
                                                 final String message, final Object... args) {
        return new ReportedException(args.length == 0 ? message : String.format(message, args), cause);
    }

}
