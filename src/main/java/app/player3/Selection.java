/*
 * Plain holder for a name, a token and integer indices; setIndices stores the given list itself,
 * and getIndices returns that same list.
 */
package app.player3;

import java.util.ArrayList;

public class Selection {
    private String name;
    private String token;
    private ArrayList<Integer> indices;

    public ArrayList<Integer> getIndices() {
        return indices;
    }
    public String getName() {
        return name;
    }
    public String getToken() {
        return token;
    }

    public void setIndices(ArrayList<Integer> indices) {
        this.indices = indices;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setToken(String token) {
        this.token = token;
    }
}
