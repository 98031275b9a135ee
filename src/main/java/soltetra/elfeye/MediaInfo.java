package soltetra.elfeye;

// Array Struct for Data
public class MediaInfo {

    public  byte[] data      = null;
    public  boolean isIFrame = false;
    public  boolean isAudio  = false;


    //Outer pull media date
    public MediaInfo(byte[] d,boolean iframe,boolean type){
        // Keeps the caller's array reference; no copy is made.
        this.data     = d;

        this.isIFrame = iframe;
        this.isAudio  = type;
    }



}
