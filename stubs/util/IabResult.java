// Stand-in for the in-app billing helper's result (billing is not rebuilt): the message it carries.
package util;

public class IabResult {
    String mMessage;

    public IabResult(int response, String message) {
        // The message is kept as given and the response is dropped, whereas the real result
        // appends the response's description.
        mMessage = message;
    }
}
