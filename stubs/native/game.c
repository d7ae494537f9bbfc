/*
 * 替身（stand-in）：游戏的原生库 libgame。真正的 Cocos2d-x 游戏无法取得，
 * 这里只实现 SystemCommUtil.addPoint —— 游戏一方接收积分，把收到的积分打印出来。
 * 写到 stderr：surefire 用 stdout 与测试进程通信。
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_valrorio_base_SystemCommUtil_addPoint(JNIEnv *env, jclass clazz, jfloat points)
{
	fprintf(stderr, "game: addPoint %.2f\n", points);
	fflush(stderr);
}
