package de.meltera.mobile.contentapi.toolbox;

import java.util.ArrayList;

public class CopyArray<T>{

    public CopyArray() {
    }

    /**
     * Returns a list with one entry per original element. An empty list gives an empty result
     * and a null list throws.
     */
    public ArrayList<ArrayList<T>> copyElementsOfArray(ArrayList<? extends T> originalArrayList){
        // Adds a shallow copy of the whole list once per element

        ArrayList<ArrayList<T>> cloned=new ArrayList<>();

        for(T i: originalArrayList){
            cloned.add((ArrayList<T>) originalArrayList.clone());
        }

        return cloned;
    }
}
