/*
 * Stand-in for the native library "cmark_jni" that com.wellero.cmarkjni.CMark loads and that is
 * not in the tree: JNI glue for CMark's native methods, on Debian's cmark-gfm
 * (libcmark-gfm-dev, libcmark-gfm-extensions-dev). The build compiles it to
 * target/native/libcmark_jni.so (pom.xml, generate-resources) and the tests load it from there.
 * A node is passed to Java as its pointer (jlong); ASTs are never freed, as CMark never asks.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <cmark-gfm.h>
#include <cmark-gfm-core-extensions.h>

#define NODE(ptr) ((cmark_node *)(intptr_t)(ptr))

/* Java strings cross as real UTF-8 (String.getBytes / new String), not JNI's modified UTF-8. */
static char *to_utf8(JNIEnv *env, jstring s, jsize *len) {
  jclass cls = (*env)->GetObjectClass(env, s);
  jmethodID getBytes = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
  jbyteArray bytes = (jbyteArray)(*env)->CallObjectMethod(env, s, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
  *len = (*env)->GetArrayLength(env, bytes);
  char *buf = malloc(*len + 1);
  (*env)->GetByteArrayRegion(env, bytes, 0, *len, (jbyte *)buf);
  buf[*len] = 0;
  return buf;
}

static jstring from_utf8(JNIEnv *env, const char *s) {
  if (s == NULL) return NULL;
  jsize len = (jsize)strlen(s);
  jbyteArray bytes = (*env)->NewByteArray(env, len);
  (*env)->SetByteArrayRegion(env, bytes, 0, len, (const jbyte *)s);
  jclass cls = (*env)->FindClass(env, "java/lang/String");
  jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
  return (jstring)(*env)->NewObject(env, cls, init, bytes, (*env)->NewStringUTF(env, "UTF-8"));
}

/* GitHub-flavoured parse: tables, strikethrough and autolinks, as the OCR markdown uses. */
static cmark_node *parse(JNIEnv *env, jstring markdown, jint options) {
  static const char *names[] = {"table", "strikethrough", "autolink"};
  cmark_gfm_core_extensions_ensure_registered();
  cmark_parser *parser = cmark_parser_new(options);
  for (size_t i = 0; i < sizeof(names) / sizeof(names[0]); i++) {
    cmark_syntax_extension *ext = cmark_find_syntax_extension(names[i]);
    if (ext != NULL) cmark_parser_attach_syntax_extension(parser, ext);
  }
  jsize len;
  char *text = to_utf8(env, markdown, &len);
  cmark_parser_feed(parser, text, (size_t)len);
  cmark_node *root = cmark_parser_finish(parser);
  cmark_parser_free(parser);
  free(text);
  return root;
}

/* Extension nodes (tables) render through their own extension; no list is needed here. */
static jstring render(JNIEnv *env, cmark_node *root, jint options) {
  char *html = cmark_render_html(root, options, NULL);
  jstring result = from_utf8(env, html);
  free(html);
  return result;
}

JNIEXPORT jstring JNICALL Java_com_wellero_cmarkjni_CMark_stringToHTML(JNIEnv *env, jclass cls, jstring markdown, jint options) {
  cmark_node *root = parse(env, markdown, options);
  jstring result = render(env, root, options);
  cmark_node_free(root);
  return result;
}

JNIEXPORT jlong JNICALL Java_com_wellero_cmarkjni_CMark_stringToAST(JNIEnv *env, jclass cls, jstring markdown, jint options) {
  return (jlong)(intptr_t)parse(env, markdown, options);
}

JNIEXPORT jstring JNICALL Java_com_wellero_cmarkjni_CMark_astToHTML(JNIEnv *env, jclass cls, jlong ptr, jint options) {
  return render(env, NODE(ptr), options);
}

JNIEXPORT jint JNICALL Java_com_wellero_cmarkjni_CMark_getStartLine(JNIEnv *env, jclass cls, jlong ptr) {
  return cmark_node_get_start_line(NODE(ptr));
}

JNIEXPORT jint JNICALL Java_com_wellero_cmarkjni_CMark_getStartColumn(JNIEnv *env, jclass cls, jlong ptr) {
  return cmark_node_get_start_column(NODE(ptr));
}

JNIEXPORT jint JNICALL Java_com_wellero_cmarkjni_CMark_getEndLine(JNIEnv *env, jclass cls, jlong ptr) {
  return cmark_node_get_end_line(NODE(ptr));
}

JNIEXPORT jint JNICALL Java_com_wellero_cmarkjni_CMark_getEndColumn(JNIEnv *env, jclass cls, jlong ptr) {
  return cmark_node_get_end_column(NODE(ptr));
}

/* null for nodes without literal text (containers, emphasis...) */
JNIEXPORT jstring JNICALL Java_com_wellero_cmarkjni_CMark_getLiteral(JNIEnv *env, jclass cls, jlong ptr) {
  return from_utf8(env, cmark_node_get_literal(NODE(ptr)));
}

JNIEXPORT jint JNICALL Java_com_wellero_cmarkjni_CMark_getType(JNIEnv *env, jclass cls, jlong ptr) {
  return (jint)cmark_node_get_type(NODE(ptr));
}

JNIEXPORT jstring JNICALL Java_com_wellero_cmarkjni_CMark_getTypeString(JNIEnv *env, jclass cls, jlong ptr) {
  return from_utf8(env, cmark_node_get_type_string(NODE(ptr)));
}

JNIEXPORT jlongArray JNICALL Java_com_wellero_cmarkjni_CMark_getChildren(JNIEnv *env, jclass cls, jlong ptr) {
  jsize n = 0;
  for (cmark_node *c = cmark_node_first_child(NODE(ptr)); c != NULL; c = cmark_node_next(c)) n++;
  jlongArray result = (*env)->NewLongArray(env, n);
  jsize i = 0;
  for (cmark_node *c = cmark_node_first_child(NODE(ptr)); c != NULL; c = cmark_node_next(c), i++) {
    jlong p = (jlong)(intptr_t)c;
    (*env)->SetLongArrayRegion(env, result, i, 1, &p);
  }
  return result;
}

JNIEXPORT jlong JNICALL Java_com_wellero_cmarkjni_CMark_getFirstChild(JNIEnv *env, jclass cls, jlong ptr) {
  return (jlong)(intptr_t)cmark_node_first_child(NODE(ptr));
}

JNIEXPORT jlong JNICALL Java_com_wellero_cmarkjni_CMark_getNext(JNIEnv *env, jclass cls, jlong ptr) {
  return (jlong)(intptr_t)cmark_node_next(NODE(ptr));
}
