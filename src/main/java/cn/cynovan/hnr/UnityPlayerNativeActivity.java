package cn.cynovan.hnr;

/** The activity that hosts the Unity player. */
public class UnityPlayerNativeActivity extends com.unity3d.player.UnityPlayerActivity {
}
