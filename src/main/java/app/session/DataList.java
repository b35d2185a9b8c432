/*
 * Holds an ordered list of items for paged screens, plus a set of IDs that stops an Identifiable
 * item from being added twice while de-duplication is on, which is the default. insertItems is how
 * pages arrive: index 0 wipes the list so a first page replaces everything, and later indexes add
 * to it. The other accessors read, replace or trim the same list.
 */
package app.session;

import callback.Identifiable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 数据列表
 * @param <DATATYPE> 数据类型
 */
public class DataList<DATATYPE>{
    private Set<String> ids=new HashSet<>();
    private List<DATATYPE> items=new ArrayList<>();
    private boolean dedupById = true;

    public DataList(){

    }

    public void clear(){
        ids.clear();
        items.clear();
    }

    public void replaceAll(List<DATATYPE> list, ServiceResult result) {
        clear();
        insertItems(0,list,result);
    }

    public void insertItems(int pos, List<DATATYPE> list, ServiceResult result) {
        if(pos==0) {
            clear();
        }

        // A null page at index 0 leaves the list empty, because it was cleared just above.
        if(null==list) return;

        if(pos>items.size()) pos=items.size();

        // With de-duplication on, an Identifiable item is appended at the end when its ID is new,
        // whatever pos is. Any other item is written at pos, overwriting what is there, and pos
        // moves on. Example: items [A,B,C] without IDs, then insertItems(1,[X,Y,Z]), gives
        // [A,X,Y,Z].
        if(dedupById){
            for(int i=0;i<list.size();i++){
                DATATYPE dt=list.get(i);
                if(dt instanceof Identifiable) {
                    String id = ((Identifiable) dt).getID();
                    if (!ids.contains(id)) {
                        items.add(dt);
                        ids.add(id);
                    }
                }
                else{
                    if(pos >= items.size()) {
                        items.add(dt);
                    }
                    else{
                        items.set(pos,dt);
                    }
                    pos++;
                }
            }
        }
        else{
            // With de-duplication off, the whole page is appended, whatever pos or the IDs are.
            items.addAll(list);
        }
    }

    public void removeAt(int index){
        // An index out of range is ignored rather than thrown.
        if(index<0 || index>=items.size()) return;
        items.remove(index);
    }

    public void setItems(List<DATATYPE> list){
        items.clear();
        if(null!=list)
            items.addAll(list);
    }

    public DATATYPE getItem(int index) {
        return items.get(index);
    }

    public int getSize() {
        return items.size();
    }

    public List<DATATYPE> getItems(){
        // Returns the internal list itself, so changes made through it change this object.
        return items;
    }

    public void setDedupById(boolean enable){
        dedupById=enable;
    }

    /** The list's accessors under the names the paged views call. */
    public int size() {
        return getSize();
    }

    public DATATYPE get(int index) {
        return getItem(index);
    }

    public void remove(int index) {
        removeAt(index);
    }

    public List<DATATYPE> getList() {
        return getItems();
    }
}
