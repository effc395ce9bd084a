/**
 * Holds an ActionData and a player; release nulls both, calling the player's release first.
 */
public final class AnimateHolder {

    public ActionData animate;
    private AnimatePlayer player;

    public final void release() {
        if(animate != null)
            animate = null;
        if(player != null)
        {
            player.release();
            player = null;
        }
    }
}
