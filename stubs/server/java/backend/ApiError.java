// Replacement backend (stands in for the app's HTTP server): an error answer, sent as status + {"message":…}.
package backend;

public class ApiError extends RuntimeException {
    public final int status;

    public ApiError(int status, String message) {
        super(message);
        this.status = status;
    }
}
