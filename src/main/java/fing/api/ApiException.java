package fing.api;

/** A desktop API call that failed; the code tells which answer the service gave, if any. */
public class ApiException extends Exception {

    private ApiResponse.ResponseCode code;

    public ApiException(String message) {
        super(message);
    }

    public ApiException(Throwable cause) {
        super(cause);
    }

    ApiException(String message, ApiResponse.ResponseCode code) {
        super(message);
        this.code = code;
    }

    public ApiResponse.ResponseCode getCode() {
        return code;
    }
}
