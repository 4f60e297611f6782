package duka.pesapal.com.status;

/**
 * Enumeration of status code usually expected from functions to indicate whether
 * they ran successfully or failed.
 *
 * An internal integer variable "code" is used to specify the value.
 *
 * */

public enum StatusCode {
    /**
     * SUCCESS is 0 and FAIL is 1, so zero alone means success.
     */
    SUCCESS(0),
    FAIL(1);

    private int code;

    StatusCode(int code) {
        this.code = code;
    }

    public int getCode(){
        return code;
    }
}
