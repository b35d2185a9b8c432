package app.scale;

import app.session.ItemKey;

public class DualScaler {


    private Scaler xScaler;
    private Scaler yScaler;

    public DualScaler(ItemKey base,ItemKey toBe){
        xScaler =new Scaler(base.group,toBe.group);
        yScaler =new Scaler(base.index,toBe.index);
    }

    public int scaleX(int before){
        return xScaler.scale(before);
    }

    public int scaleY(int before){
        return yScaler.scale(before);
    }

    /** A size from the design, scaled by the screen's width like the other horizontal sizes. */
    public int scale(int before){
        return scaleX(before);
    }
}
