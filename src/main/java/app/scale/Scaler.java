/*
 * Multiplies integers by after/before rounded to nearest, e.g. 360→1080 scales 10 to 30;
 * non-positive bounds give ratio 1.
 */
package app.scale;

public class Scaler {

    private double ratio;

    public Scaler(int beforValue,int afterValue){
        if(beforValue>0&&afterValue>0) {
            this.ratio =( (double)afterValue)/ ((double)beforValue);
        }else{
            this.ratio=1;
        }
    }

    public int scale(int before){
        return (int)(this.ratio*before+0.5);
    }
}
