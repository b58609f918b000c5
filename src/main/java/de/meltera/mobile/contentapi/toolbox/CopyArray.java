package de.meltera.mobile.contentapi.toolbox;

import java.util.ArrayList;

public class CopyArray<T>{

    public CopyArray() {
    }

    /**
     * Returns a raw list with one entry per original element. An empty list gives an empty result
     * and a null list throws.
     */
    public ArrayList copyElementsOfArray(ArrayList<T> originalArrayList){
        // Adds a shallow copy of the whole list once per element

        ArrayList cloned=new ArrayList<>();

        for(T i: originalArrayList){
            cloned.add(originalArrayList.clone());
        }

        return cloned;
    }
}
