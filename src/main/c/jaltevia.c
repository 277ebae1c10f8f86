/*
 * libJalteVia: the ad SDK's native frame converter (com.jaltevia.sdk.internal.NativeIf).
 * Turns a decoded YUV420P (I420) frame into a JPEG with libjpeg.
 */
#include <jni.h>
#include <stdlib.h>
#include <jpeglib.h>

#define JPEG_QUALITY 80

static jbyteArray encode(JNIEnv *env, int w, int h, const unsigned char *src, size_t len)
{
	size_t ysize = (size_t)w * h;
	int cw = (w + 1) / 2;
	size_t csize = (size_t)cw * ((h + 1) / 2);
	if (w <= 0 || h <= 0 || src == NULL || len < ysize + 2 * csize)
		return NULL;

	const unsigned char *py = src, *pu = src + ysize, *pv = pu + csize;
	struct jpeg_compress_struct cinfo;
	struct jpeg_error_mgr jerr;
	unsigned char *out = NULL;
	unsigned long outlen = 0;
	unsigned char *row = malloc((size_t)w * 3);
	if (row == NULL)
		return NULL;

	cinfo.err = jpeg_std_error(&jerr);
	jpeg_create_compress(&cinfo);
	jpeg_mem_dest(&cinfo, &out, &outlen);
	cinfo.image_width = w;
	cinfo.image_height = h;
	cinfo.input_components = 3;
	cinfo.in_color_space = JCS_YCbCr;
	jpeg_set_defaults(&cinfo);
	jpeg_set_quality(&cinfo, JPEG_QUALITY, TRUE);
	jpeg_start_compress(&cinfo, TRUE);
	while (cinfo.next_scanline < cinfo.image_height) {
		int y = cinfo.next_scanline;
		for (int x = 0; x < w; x++) {
			row[3 * x] = py[(size_t)y * w + x];
			row[3 * x + 1] = pu[(size_t)(y / 2) * cw + x / 2];
			row[3 * x + 2] = pv[(size_t)(y / 2) * cw + x / 2];
		}
		JSAMPROW r = row;
		jpeg_write_scanlines(&cinfo, &r, 1);
	}
	jpeg_finish_compress(&cinfo);
	jpeg_destroy_compress(&cinfo);
	free(row);

	jbyteArray res = (*env)->NewByteArray(env, (jsize)outlen);
	if (res != NULL)
		(*env)->SetByteArrayRegion(env, res, 0, (jsize)outlen, (const jbyte *)out);
	free(out);
	return res;
}

JNIEXPORT jint JNICALL Java_com_jaltevia_sdk_internal_NativeIf_Init(JNIEnv *env, jclass cls)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_jaltevia_sdk_internal_NativeIf_Deinit(JNIEnv *env, jclass cls)
{
	return 0;
}

JNIEXPORT jbyteArray JNICALL Java_com_jaltevia_sdk_internal_NativeIf_YUV420PConvertToJPEG(
	JNIEnv *env, jclass cls, jint w, jint h, jbyteArray src)
{
	if (src == NULL)
		return NULL;
	jsize len = (*env)->GetArrayLength(env, src);
	jbyte *data = (*env)->GetByteArrayElements(env, src, NULL);
	jbyteArray res = encode(env, w, h, (const unsigned char *)data, (size_t)len);
	(*env)->ReleaseByteArrayElements(env, src, data, JNI_ABORT);
	return res;
}

/* Converts the buffer's bytes from its position to its limit. */
JNIEXPORT jbyteArray JNICALL Java_com_jaltevia_sdk_internal_NativeIf_YUV420PConvertToJPEGByteBuffer(
	JNIEnv *env, jclass cls, jint w, jint h, jobject src)
{
	unsigned char *base = src == NULL ? NULL : (*env)->GetDirectBufferAddress(env, src);
	if (base == NULL)
		return NULL;
	jclass buffer = (*env)->FindClass(env, "java/nio/Buffer");
	jint pos = (*env)->CallIntMethod(env, src, (*env)->GetMethodID(env, buffer, "position", "()I"));
	jint lim = (*env)->CallIntMethod(env, src, (*env)->GetMethodID(env, buffer, "limit", "()I"));
	return encode(env, w, h, base + pos, (size_t)(lim - pos));
}
