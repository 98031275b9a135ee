/*
 * A FIFO of MediaInfo items whose methods all synchronize on the queue object; mSize mirrors the
 * list length so getListSize needs no list call and removeHead returns null on an empty queue
 * rather than throwing.
 */
package soltetra.elfeye;

import java.util.LinkedList;

public class VideoAndAudioQueue {

    private volatile LinkedList<MediaInfo> listData = new LinkedList<MediaInfo>();
    private volatile int                   mSize    = 0;

    public synchronized int getListSize(){ return mSize;}

    public synchronized void addLast(MediaInfo info){
        listData.addLast(info);
        mSize++;
    }

    public synchronized MediaInfo removeHead(){

        if(mSize == 0)return null;

        MediaInfo di = listData.removeFirst();
        mSize--;

        return di;
    }

    public synchronized void removeAll(){

        if(!listData.isEmpty()) listData.clear();

        mSize = 0;

    }

}
