/*
 * Contract for starting and stopping the casting of the current video to another device.
 */
package videoplayer;

public interface CastController {

    public void startCast();
    public void stopCast();


}
