/*
 * A checked exception that carries a message; setCode attaches an integer code after construction.
 */
package app.bluetooth2;

public class ErrorCodeException extends Exception {

    private int code;

    public ErrorCodeException(String msg) {
        super(msg);
    }

    public void setCode(int code) {
        this.code = code;
    }
}
