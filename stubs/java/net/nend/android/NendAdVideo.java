// Stand-in for nend's video ad base type, which the video listeners are told about.
package net.nend.android;

public abstract class NendAdVideo {
}
