package app.session;

/**
 * 唯一ID
 */
public class ItemKey {
    public int group;
    public int index;
    /** The pair the constructor is given, read as a size (screen and video sizes), in pixels. */
    public int width;
    public int height;

    public ItemKey(){}

    /**
     * Keys compare by value and are equal only when both group and index match.
     */
    @Override
    public boolean equals(Object obj){
        if(obj instanceof ItemKey){
            ItemKey other=(ItemKey)obj;
            return (other.index ==this.index && other.group ==this.group) ;
        }
        else{
            return false;
        }
    }

    @Override
    public int hashCode(){
        return 31 * group + index;
    }

    public ItemKey(int group, int index){
        this.group=group;
        this.index=index;
        this.width=group;
        this.height=index;
    }
}
