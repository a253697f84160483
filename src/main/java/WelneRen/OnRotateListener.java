package WelneRen;

/**
 * Rotation monitoring interface
 * Callback that receives the rotation values
 */
interface OnRotateListener {
    /**
     * Called with one rotation value for each of the three axes in a single call.
     */
    void onRotate(float rotateX, float rotateY, float rotateZ);
}
