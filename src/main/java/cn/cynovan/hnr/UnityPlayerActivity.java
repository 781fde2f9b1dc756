package cn.cynovan.hnr;

/**
 * @deprecated Use `UnityPlayerNativeActivity` instead.
 */
@Deprecated
public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
