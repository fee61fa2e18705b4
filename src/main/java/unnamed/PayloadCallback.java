package unnamed;

/**
 * Implemented by the activity that receives the payload built by SelectionDialog.
 */
public interface PayloadCallback {
    void onCustomPayloadReceived(String payload);

    void onCustomPayloadCleared();
}
