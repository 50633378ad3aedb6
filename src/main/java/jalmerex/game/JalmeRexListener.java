package jalmerex.game;

import java.util.EventListener;
import java.util.Map;

/**
 * Listener that a JalmeRex keeps informed about its actions and changes.
 */
public interface JalmeRexListener extends EventListener {
    /**
     * Called from the rotation thread after each queued rotation is applied.
     */
    public void cubeChanged(Map<String, Integer> details);
    public void cubeEdited();
    public void godModeSet(boolean godMode);
}
