package org.normebex.ui;

/** The shared media page of a profile; a profile that hosts its pages is its Delegate. */
public class ProfileMediaActivity {
    public interface Delegate {
    }
}
