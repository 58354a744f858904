/*
 * libZenlaViaPatchLibrary: PatchUtils.patch(oldApk, newApk, patch) writes newApk from oldApk and a
 * patch in the bsdiff 4 format ("BSDIFF40"): a 32-byte header (magic, control length, diff length,
 * new size, each number 8 bytes little-endian with the sign in the top bit), then three bzip2
 * streams: control triples (x, y, z), x bytes added to the old file, y bytes copied, and the old
 * position moved on by z. Returns 0, or -1 when a file can't be read, -2 for a bad patch, -3 when
 * the new file can't be written.
 */
#include <jni.h>
#include <bzlib.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static long long offtin(const unsigned char *b) {
	long long y = b[7] & 0x7F;
	for (int i = 6; i >= 0; i--)
		y = y * 256 + b[i];
	return (b[7] & 0x80) ? -y : y;
}

static unsigned char *readAll(const char *path, long *len) {
	FILE *f = path ? fopen(path, "rb") : NULL;
	unsigned char *buf = NULL;
	if (f && fseek(f, 0, SEEK_END) == 0 && (*len = ftell(f)) >= 0 && fseek(f, 0, SEEK_SET) == 0) {
		buf = malloc(*len + 1);
		if (buf && fread(buf, 1, *len, f) != (size_t) *len) {
			free(buf);
			buf = NULL;
		}
	}
	if (f)
		fclose(f);
	return buf;
}

/* Reads exactly n bytes from a bzip2 stream; 0 on success. */
static int bzRead(bz_stream *s, unsigned char *out, long long n) {
	s->next_out = (char *) out;
	s->avail_out = (unsigned int) n;
	while (s->avail_out > 0) {
		unsigned int before = s->avail_out;
		int r = BZ2_bzDecompress(s);
		if (r == BZ_STREAM_END)
			break;
		if (r != BZ_OK || (s->avail_in == 0 && s->avail_out == before))
			return -1;
	}
	return s->avail_out == 0 ? 0 : -1;
}

static int apply(const char *oldPath, const char *newPath, const char *patchPath) {
	long patchLen = 0, oldLen = 0;
	unsigned char *patch = readAll(patchPath, &patchLen);
	unsigned char *old = readAll(oldPath, &oldLen);
	unsigned char *out = NULL;
	bz_stream bz[3];
	int ret = -2, opened = 0;
	memset(bz, 0, sizeof bz);
	if (!patch || !old) {
		ret = -1;
		goto done;
	}
	if (patchLen < 32 || memcmp(patch, "BSDIFF40", 8) != 0)
		goto done;
	long long ctrlLen = offtin(patch + 8), diffLen = offtin(patch + 16), newSize = offtin(patch + 24);
	if (ctrlLen < 0 || diffLen < 0 || newSize < 0 || 32 + ctrlLen + diffLen > patchLen)
		goto done;
	long long starts[3] = { 32, 32 + ctrlLen, 32 + ctrlLen + diffLen };
	long long ends[3] = { 32 + ctrlLen, 32 + ctrlLen + diffLen, patchLen };
	for (; opened < 3; opened++) {
		if (BZ2_bzDecompressInit(&bz[opened], 0, 0) != BZ_OK)
			goto done;
		bz[opened].next_in = (char *) patch + starts[opened];
		bz[opened].avail_in = (unsigned int) (ends[opened] - starts[opened]);
	}
	out = malloc(newSize + 1);
	if (!out)
		goto done;
	long long oldPos = 0, newPos = 0;
	while (newPos < newSize) {
		unsigned char buf[8];
		long long ctrl[3];
		for (int i = 0; i < 3; i++) {
			if (bzRead(&bz[0], buf, 8))
				goto done;
			ctrl[i] = offtin(buf);
		}
		if (ctrl[0] < 0 || ctrl[1] < 0 || ctrl[0] + ctrl[1] > newSize - newPos)
			goto done;
		if (bzRead(&bz[1], out + newPos, ctrl[0]))
			goto done;
		for (long long i = 0; i < ctrl[0]; i++)
			if (oldPos + i >= 0 && oldPos + i < oldLen)
				out[newPos + i] += old[oldPos + i];
		newPos += ctrl[0];
		oldPos += ctrl[0];
		if (bzRead(&bz[2], out + newPos, ctrl[1]))
			goto done;
		newPos += ctrl[1];
		oldPos += ctrl[2];
	}
	FILE *f = fopen(newPath, "wb");
	ret = f && fwrite(out, 1, newSize, f) == (size_t) newSize ? 0 : -3;
	if (f && fclose(f) != 0)
		ret = -3;
done:
	while (opened > 0)
		BZ2_bzDecompressEnd(&bz[--opened]);
	free(out);
	free(old);
	free(patch);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_zenlavia_apkpacker_utils_PatchUtils_patch(JNIEnv *env, jclass cls,
		jstring oldApk, jstring newApk, jstring patch) {
	if (!oldApk || !newApk || !patch)
		return -1;
	const char *o = (*env)->GetStringUTFChars(env, oldApk, NULL);
	const char *n = (*env)->GetStringUTFChars(env, newApk, NULL);
	const char *p = (*env)->GetStringUTFChars(env, patch, NULL);
	int ret = apply(o, n, p);
	(*env)->ReleaseStringUTFChars(env, oldApk, o);
	(*env)->ReleaseStringUTFChars(env, newApk, n);
	(*env)->ReleaseStringUTFChars(env, patch, p);
	return ret;
}
