#include <jni.h>

#include <opencv2/core.hpp>
#include <opencv2/imgproc.hpp>

// Checks the Mat that performScreenshot hands over: non-empty, 8-bit, four channels. Anything
// else throws, which performScreenshot's catch takes.
extern "C" JNIEXPORT void JNICALL
Java_com_cysadex_hyperzoompro_MainActivity_test(JNIEnv *env, jobject, jlong matAddr)
{
    const cv::Mat &mat = *reinterpret_cast<cv::Mat *>(matAddr);

    if (mat.empty() || mat.depth() != CV_8U || mat.channels() != 4) {
        env->ThrowNew(env->FindClass("java/lang/IllegalArgumentException"),
                      "expected a non-empty 8-bit Mat with four channels");
    }
}

// Resizes the source Mat into the destination Mat's size.
extern "C" JNIEXPORT void JNICALL
Java_com_cysadex_hyperzoompro_MainActivity_testResize(JNIEnv *, jobject, jlong srcAddr, jlong dstAddr)
{
    const cv::Mat &src = *reinterpret_cast<cv::Mat *>(srcAddr);
    cv::Mat &dst = *reinterpret_cast<cv::Mat *>(dstAddr);

    cv::resize(src, dst, dst.size());
}
