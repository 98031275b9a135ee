package cn.com.zalberia.peerlink;

public final class R {}
