// Stand-in for the platform's base exception.
package kd.bos.exception;

public class KDException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private ErrorCode errorCode;

    public KDException(String message) {
        super(message);
    }

    public KDException(ErrorCode code, Object... args) {
        super(code == null ? null : String.format(String.valueOf(code.getMessage()), args));
        this.errorCode = code;
    }

    public KDException(Throwable cause, ErrorCode code, Object... args) {
        super(code == null ? String.valueOf(cause) : String.format(String.valueOf(code.getMessage()), args), cause);
        this.errorCode = code;
    }

    public ErrorCode getErrorCode() { return errorCode; }
}
