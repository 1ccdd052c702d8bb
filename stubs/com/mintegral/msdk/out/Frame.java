// Stand-in for the MIntegral (MobVista) ad SDK: a frame of native ads (never loaded by the stand-in).
package com.mintegral.msdk.out;

public class Frame {
}
