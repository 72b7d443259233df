package za.co.zenriro.torch;

/**
 * Posted on the EventBus by the torch services: state 1 when the torch comes on, 2 when it goes off.
 */
public class TorchEvent {
    /**
     * Only 1 (on) and 2 (off) are posted.
     */
    private final int torchState;

    /**
     * Any int is kept as given, unchecked.
     */
    public TorchEvent(int torchState) {
        this.torchState = torchState;
    }

    public int getTorchState() {
        return torchState;
    }
}
