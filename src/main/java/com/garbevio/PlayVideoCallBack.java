/*
 * Host-side callbacks for navigation events from a video screen.
 */
package com.garbevio;

public interface PlayVideoCallBack {
   void onBreak();//返回上一页

   void gotoPlayVideo(String path);//去播放视频
}
