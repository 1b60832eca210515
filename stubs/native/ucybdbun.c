/*
 * Stand-in for the native library ucybdbun, which can't be had here. It does no database work:
 * its "database" is the tables, clients and objects listed in its ini file (see
 * stubs/ucybdbun.ini). What it unloads is written as one line per table or object into the
 * output file; what it does besides goes into the log file.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

#define MAX_ITEMS 512
#define MAX_TEXT 256
#define ALL_CLIENTS 25555

typedef struct { char name[MAX_TEXT], defWhere[MAX_TEXT], iniWhere[MAX_TEXT], type[MAX_TEXT]; } Table;
typedef struct { int number; char name[MAX_TEXT]; } Client;
typedef struct { int client, deleted; char name[MAX_TEXT], type[MAX_TEXT]; } Object;

static char database[MAX_TEXT], logFileName[MAX_TEXT], outFileName[MAX_TEXT], docuPath[MAX_TEXT];
static int exportFlag, batchMode;
static Table tables[MAX_ITEMS];
static Client clients[MAX_ITEMS];
static Object objects[MAX_ITEMS];
static int tableCount, clientCount, objectCount;
static FILE *logFile, *outFile;

/* the JNI environment and the calling object of the native now running, for the callbacks */
static JNIEnv *env;
static jobject self;

static const struct { int nr; const char *text; } messages[] = {
	{37000, "Database Unload"}, {37002, "Select all"}, {37003, "Deselect all"},
	{37004, "Export selected"}, {37005, "Export all"}, {37006, "Unload default data"},
	{37007, "Unload initial data"}, {37008, "Reorganize database"}, {37009, "Unload transport case"},
	{37091, "Unload all objects"}, {37064, "Reset archive flags"}, {37065, "Reset reorg flags"},
	{36171, "Actions"}, {37083, "File"}, {37084, "Exit"}, {37087, "List"}, {37088, "Action"},
	{33110, "Help"}, {32062, "Help topics"}, {33111, "About"}, {37090, "About"},
	{33112, "Database Unload"}, {33113, "Lists, exports, unloads and reorganizes database tables"},
	{60, "Version 24.4.1"}, {4005941, "Native library stand-in"},
	{37010, "Connected to database &01"}, {37014, "Processing finished"},
	{37017, "An action is running. Cancel it and exit?"}, {37099, "Do you want to exit?"},
	{37020, "Yes"}, {37021, "No"}, {37018, "Cancel"}, {37019, "OK"}, {31024, "OK"},
	{37022, "An error occurred, see the log file"},
	{37043, "Unload the transport case for all clients? (No: choose a client)"},
	{37092, "Unload the objects of all clients? (No: choose a client)"},
	{37051, "Delete the objects after the unload?"}, {37096, "Reset flags"},
	{31167, "Reset the archive flags?"}, {37098, "Reset the reorg flags?"},
	{37053, "Unloading the transport case failed"}, {37054, "Unloading the default data failed"},
	{37055, "Reorganizing the database failed"}, {37056, "Exporting failed"},
	{37057, "Unloading the initial data failed"}, {37060, "No client chosen: the unload is not done"},
	{37066, "Resetting the archive flags failed"}, {37067, "Resetting the reorg flags failed"},
	{37042, "Client &01 is not valid"}, {33103, "Version &01 started on host &02"},
	{33117, "Java version &01 is too old"}, {33237, "The ini file could not be read"},
	{37011, "Image &01 not found"},
};

/* copies at most MAX_TEXT - 1 characters */
static void copyText(char *target, const char *source)
{
	snprintf(target, MAX_TEXT, "%s", source);
}

static char *trim(char *text)
{
	char *end;
	while (*text == ' ' || *text == '\t')
		text++;
	end = text + strlen(text);
	while (end > text && strchr(" \t\r\n", end[-1]))
		*--end = '\0';
	return text;
}

/* the next part of text up to separator; text moves behind it */
static char *nextPart(char **text, char separator)
{
	char *part = *text, *end = strchr(part, separator);
	if (end) {
		*end = '\0';
		*text = end + 1;
	} else {
		*text = part + strlen(part);
	}
	return trim(part);
}

/* the text of message nr, with &01, &02 ... replaced by the parts of insert split at | */
static void formatMsg(int nr, const char *insert, char *result, size_t size)
{
	const char *text = NULL, *inserts[10] = {0};
	char buffer[1024], unknown[64];
	char *rest = buffer;
	size_t i, length = 0, insertCount = 0;

	for (i = 0; i < sizeof(messages) / sizeof(messages[0]); i++)
		if (messages[i].nr == nr)
			text = messages[i].text;
	if (!text) {
		snprintf(unknown, sizeof(unknown), "Message %d", nr);
		text = unknown;
	}
	snprintf(buffer, sizeof(buffer), "%s", insert ? insert : "");
	while (insertCount < 10 && (insertCount == 0 || *rest))
		inserts[insertCount++] = nextPart(&rest, '|');
	while (*text && length + 1 < size) {
		int number = 0;
		if (text[0] == '&' && sscanf(text + 1, "%2d", &number) == 1 && number >= 1 && number <= 10) {
			const char *value = inserts[number - 1] ? inserts[number - 1] : "";
			length += snprintf(result + length, size - length, "%s", value);
			if (length >= size)
				length = size - 1;
			text += 3;
		} else {
			result[length++] = *text++;
		}
	}
	result[length] = '\0';
}

static void writeLog(int nr, const char *text)
{
	if (logFile) {
		fprintf(logFile, "%d %s\n", nr, text);
		fflush(logFile);
	}
}

static jstring newString(const char *text)
{
	return (*env)->NewStringUTF(env, text);
}

/* Shown in a box with one Ok button in GUI mode (modal when blocking), logged in batch mode. */
static void showOrLog(const char *text, int blocking)
{
	jclass class;
	if (batchMode) {
		writeLog(37022, text);
		return;
	}
	class = (*env)->GetObjectClass(env, self);
	if (blocking)
		(*env)->CallStaticLongMethod(env, class, (*env)->GetStaticMethodID(env, class, "m_CallBackViewMsgBox",
			"(Ljava/lang/String;Ljava/lang/String;I)J"), newString(text), newString(""), 1);
	else
		(*env)->CallStaticVoidMethod(env, class, (*env)->GetStaticMethodID(env, class,
			"m_CallBackViewMsgBoxNonBlocking", "(Ljava/lang/String;Ljava/lang/String;I)V"),
			newString(text), newString(""), 1);
}

/* A failure: shown or logged, then false. */
static jboolean fail(const char *text)
{
	showOrLog(text, 1);
	return JNI_FALSE;
}

/* Reports item done of count to the progress bar and the status line; false when cancelled. */
static int report(int done, int count, const char *action, const char *name)
{
	jclass class = (*env)->GetObjectClass(env, self);
	char text[2 * MAX_TEXT];
	jmethodID method = (*env)->GetStaticMethodID(env, class, "m_CallBackSetStatusBar", "(I)Z");
	(*env)->CallStaticBooleanMethod(env, class, method, (jint) (count ? done * 100 / count : 100));
	snprintf(text, sizeof(text), "%s %s", action, name);
	method = (*env)->GetStaticMethodID(env, class, "m_CallBackStatusBarInfo", "(Ljava/lang/String;)Z");
	return (*env)->CallStaticBooleanMethod(env, class, method, newString(text));
}

/* One line of the output file, opened when the first line is written. */
static int writeOutput(const char *action, const char *name, const char *detail)
{
	if (!outFile && !(outFile = fopen(outFileName, "a")))
		return 0;
	fprintf(outFile, "%s\t%s\t%s\n", action, name, detail);
	fflush(outFile);
	return 1;
}

static Table *findTable(const char *name)
{
	int i;
	for (i = 0; i < tableCount; i++)
		if (strcasecmp(tables[i].name, name) == 0)
			return &tables[i];
	return NULL;
}

static int findClient(int number)
{
	int i;
	for (i = 0; i < clientCount; i++)
		if (clients[i].number == number)
			return 1;
	return 0;
}

static void closeOutput(void)
{
	if (outFile)
		fclose(outFile);
	outFile = NULL;
}

static void closeFiles(void)
{
	if (logFile)
		fclose(logFile);
	logFile = NULL;
	closeOutput();
}

static long readIni(const char *iniFile)
{
	char line[1024], section[MAX_TEXT] = "";
	FILE *file = fopen(iniFile, "r");

	closeFiles();
	database[0] = logFileName[0] = outFileName[0] = docuPath[0] = '\0';
	exportFlag = tableCount = clientCount = objectCount = 0;
	if (!file)
		return 67;
	while (fgets(line, sizeof(line), file)) {
		char *rest, *key, *comment = strchr(line, ';');
		if (comment)
			*comment = '\0';
		rest = trim(line);
		if (*rest == '[') {
			copyText(section, nextPart(&rest, ']') + 1);
			continue;
		}
		if (!strchr(rest, '='))
			continue;
		key = nextPart(&rest, '=');
		if (strcasecmp(section, "GLOBAL") == 0) {
			if (strcasecmp(key, "database") == 0)
				copyText(database, rest);
			else if (strcasecmp(key, "logfile") == 0)
				copyText(logFileName, rest);
			else if (strcasecmp(key, "outputfile") == 0)
				copyText(outFileName, rest);
			else if (strcasecmp(key, "docupath") == 0)
				copyText(docuPath, rest);
			else if (strcasecmp(key, "exportflag") == 0)
				exportFlag = atoi(rest);
		} else if (strcasecmp(section, "TABLES") == 0 && tableCount < MAX_ITEMS) {
			Table *table = &tables[tableCount++];
			copyText(table->name, key);
			copyText(table->defWhere, nextPart(&rest, '|'));
			copyText(table->iniWhere, nextPart(&rest, '|'));
			copyText(table->type, nextPart(&rest, '|'));
		} else if (strcasecmp(section, "CLIENTS") == 0 && clientCount < MAX_ITEMS) {
			clients[clientCount].number = atoi(key);
			copyText(clients[clientCount++].name, rest);
		} else if (strcasecmp(section, "OBJECTS") == 0 && objectCount < MAX_ITEMS) {
			Object *object = &objects[objectCount++];
			object->client = atoi(key);
			object->deleted = 0;
			copyText(object->name, nextPart(&rest, '|'));
			copyText(object->type, nextPart(&rest, '|'));
		}
	}
	fclose(file);
	if (logFileName[0])
		logFile = fopen(logFileName, "a");
	return 0;
}

static jboolean exportTable(const char *name)
{
	char text[2 * MAX_TEXT];
	Table *table = findTable(name);
	if (!table || !writeOutput("EXPORT", table->name, "")) {
		snprintf(text, sizeof(text), "Table %s could not be exported", name);
		return fail(text);
	}
	report(table - tables + 1, tableCount, "EXPORT", table->name);
	return JNI_TRUE;
}

/* Whether a table has default data (initial: 0) or initial data (initial: 1). */
static int hasData(const Table *table, int initial)
{
	return initial ? strcmp(table->type, "SY") == 0 || table->iniWhere[0] : table->defWhere[0] != 0;
}

/* Unloads the default (initial: 0) or initial (initial: 1) data of every table that has it. */
static jboolean unloadData(int initial)
{
	const char *action = initial ? "INITIAL" : "DEFAULT";
	char text[2 * MAX_TEXT];
	int i, count = 0, done = 0;
	for (i = 0; i < tableCount; i++)
		count += hasData(&tables[i], initial);
	for (i = 0; i < tableCount; i++) {
		Table *table = &tables[i];
		if (!hasData(table, initial))
			continue;
		if (!writeOutput(action, table->name, initial ? table->iniWhere : table->defWhere)) {
			snprintf(text, sizeof(text), "%s data of table %s could not be unloaded", action, table->name);
			return fail(text);
		}
		if (!report(++done, count, action, table->name))
			break;
	}
	return JNI_TRUE;
}

/* Whether an object is not deleted and belongs to the client (all: to any client). */
static int isOfClient(const Object *object, int client, int all)
{
	return !object->deleted && (all || object->client == client);
}

static int countObjects(int client, int all)
{
	int i, count = 0;
	for (i = 0; i < objectCount; i++)
		count += isOfClient(&objects[i], client, all);
	return count;
}

/* Unloads the objects of a client (all: every client), deleting them afterwards when asked. */
static jboolean unloadObjects(const char *action, int client, int all, int delete)
{
	char name[2 * MAX_TEXT + 16], detail[32];
	int i, pass, count = countObjects(client, all), done = 0;
	snprintf(detail, sizeof(detail), "%d", client);
	for (pass = 0; pass <= delete; pass++) {
		for (i = 0; i < objectCount; i++) {
			Object *object = &objects[i];
			if (!isOfClient(object, client, all))
				continue;
			snprintf(name, sizeof(name), "%d %s", object->client, object->name);
			if (!writeOutput(pass ? "DELETE" : action, name, detail))
				return fail("The output file could not be written");
			object->deleted = pass;
			if (!report(++done, count * (delete + 1), pass ? "DELETE" : action, name))
				return JNI_TRUE;
		}
	}
	return JNI_TRUE;
}

/* Resets the archive or reorg flags of the objects of a client (0 and 25555: all clients). */
static jboolean resetFlags(int nr, int client)
{
	char text[MAX_TEXT];
	int all = client == 0 || client == ALL_CLIENTS;
	if (!all && !findClient(client)) {
		snprintf(text, sizeof(text), "Client %d is not valid", client);
		return fail(text);
	}
	snprintf(text, sizeof(text), "client %d: %d objects reset", client, countObjects(client, all));
	writeLog(nr, text);
	return JNI_TRUE;
}

#define NATIVE(type, name) JNIEXPORT type JNICALL Java_com_prirarex_ucdbunload_CJNIInterface_##name
#define ENTER(e, o) (env = (e), self = (o))

NATIVE(jlong, JNIInitializeLibrary)(JNIEnv *e, jobject o, jstring iniFile, jboolean batch,
	jstring command, jstring javaVersion)
{
	const char *path = (*e)->GetStringUTFChars(e, iniFile, NULL);
	long result = readIni(path);
	(*e)->ReleaseStringUTFChars(e, iniFile, path);
	batchMode = batch;
	return result;
}

NATIVE(jboolean, JNIReleaseLibrary)(JNIEnv *e, jobject o)
{
	closeFiles();
	return JNI_TRUE;
}

NATIVE(jstring, JNIGetUCMsg)(JNIEnv *e, jobject o, jint nr, jstring insert, jint length)
{
	char text[1024];
	const char *inserts = (*e)->GetStringUTFChars(e, insert, NULL);
	formatMsg(nr, inserts, text, sizeof(text));
	(*e)->ReleaseStringUTFChars(e, insert, inserts);
	return (*e)->NewStringUTF(e, text);
}

NATIVE(jboolean, JNIWriteLog)(JNIEnv *e, jobject o, jint nr, jstring text, jint length)
{
	char message[1024];
	const char *inserts = (*e)->GetStringUTFChars(e, text, NULL);
	formatMsg(nr, inserts, message, sizeof(message));
	(*e)->ReleaseStringUTFChars(e, text, inserts);
	writeLog(nr, message);
	return logFile != NULL;
}

NATIVE(jstring, JNIGetDatabaseInformation)(JNIEnv *e, jobject o)
{
	return (*e)->NewStringUTF(e, database);
}

NATIVE(jstring, JNIGetDocuPath)(JNIEnv *e, jobject o)
{
	return (*e)->NewStringUTF(e, docuPath);
}

NATIVE(jboolean, JNIIsUC4FlagActive)(JNIEnv *e, jobject o)
{
	return exportFlag == 1;
}

NATIVE(jboolean, JNICallFillTableList)(JNIEnv *e, jobject o)
{
	int i;
	jclass class = (*e)->GetObjectClass(e, o);
	jmethodID method = (*e)->GetStaticMethodID(e, class, "m_CallBackFillTableList",
		"(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Z");
	ENTER(e, o);
	for (i = 0; i < tableCount; i++)
		(*e)->CallStaticBooleanMethod(e, class, method, newString(tables[i].name),
			newString(tables[i].defWhere), newString(tables[i].iniWhere), newString(tables[i].type));
	return JNI_TRUE;
}

NATIVE(jboolean, JNIFillClientBrowserData)(JNIEnv *e, jobject o, jboolean viewClientZero)
{
	int i;
	jclass class = (*e)->GetObjectClass(e, o);
	jmethodID method = (*e)->GetStaticMethodID(e, class, "m_CallBackFillClientBrowserData",
		"(Ljava/lang/String;I)Z");
	ENTER(e, o);
	for (i = 0; i < clientCount; i++)
		if (clients[i].number != 0 || viewClientZero)
			(*e)->CallStaticBooleanMethod(e, class, method, newString(clients[i].name), clients[i].number);
	return JNI_TRUE;
}

NATIVE(jboolean, JNIFillTableModel)(JNIEnv *e, jobject o)
{
	int i;
	char client[16];
	jclass class = (*e)->GetObjectClass(e, o);
	jmethodID method = (*e)->GetStaticMethodID(e, class, "m_CallBackFillTableModel",
		"(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Z");
	ENTER(e, o);
	for (i = 0; i < objectCount; i++) {
		if (objects[i].deleted)
			continue;
		snprintf(client, sizeof(client), "%d", objects[i].client);
		(*e)->CallStaticBooleanMethod(e, class, method, newString(client),
			newString(objects[i].name), newString(objects[i].type));
	}
	return JNI_TRUE;
}

NATIVE(jboolean, JNIExportTable)(JNIEnv *e, jobject o, jstring tableName)
{
	jboolean result;
	const char *name = (*e)->GetStringUTFChars(e, tableName, NULL);
	ENTER(e, o);
	result = exportTable(name);
	(*e)->ReleaseStringUTFChars(e, tableName, name);
	return result;
}

NATIVE(jboolean, JNIUnloadDefaultData)(JNIEnv *e, jobject o)
{
	ENTER(e, o);
	return unloadData(0);
}

NATIVE(jboolean, JNIUnloadInitialData)(JNIEnv *e, jobject o)
{
	ENTER(e, o);
	return unloadData(1);
}

NATIVE(jboolean, JNIReorgDatabase)(JNIEnv *e, jobject o, jstring tableCollection, jint client)
{
	char list[1024], text[2 * MAX_TEXT], detail[32];
	char *rest = list;
	int count = 1, done = 0;
	const char *names = (*e)->GetStringUTFChars(e, tableCollection, NULL);
	ENTER(e, o);
	snprintf(list, sizeof(list), "%s", names);
	(*e)->ReleaseStringUTFChars(e, tableCollection, names);
	for (names = list; *names; names++)
		count += *names == ',';
	snprintf(detail, sizeof(detail), "%d", client);
	while (*rest) {
		char *name = nextPart(&rest, ',');
		Table *table = findTable(name);
		done++;
		if (!table) {
			snprintf(text, sizeof(text), "Table %s is not in the database and is skipped", name);
			showOrLog(text, 0);
			continue;
		}
		if (!writeOutput("REORG", table->name, detail))
			return fail("The output file could not be written");
		if (!report(done, count, "REORG", table->name))
			break;
	}
	return JNI_TRUE;
}

NATIVE(jboolean, JNIUnloadTransportCase)(JNIEnv *e, jobject o, jint client, jboolean delete,
	jstring tableCollection)
{
	ENTER(e, o);
	return unloadObjects("TRANSPORT", client, client == ALL_CLIENTS, delete);
}

NATIVE(jboolean, JNIUnloadAllObjects)(JNIEnv *e, jobject o, jint client, jboolean delete)
{
	ENTER(e, o);
	return unloadObjects("UNLOAD", client, client < 1, delete);
}

NATIVE(jboolean, JNIResetArchiveFlags)(JNIEnv *e, jobject o, jint client)
{
	ENTER(e, o);
	return resetFlags(37064, client);
}

NATIVE(jboolean, JNIResetReorgFlags)(JNIEnv *e, jobject o, jint client)
{
	ENTER(e, o);
	return resetFlags(37065, client);
}

NATIVE(jboolean, JNIReleaseDBUPFile)(JNIEnv *e, jobject o)
{
	closeOutput();
	return JNI_TRUE;
}

/* With -B<definition> in the joined arguments: exports ALL or the listed tables. */
NATIVE(jint, JNICheckParametersAndRun)(JNIEnv *e, jobject o, jint argc, jstring argv,
	jstring progName, jstring progPath, jstring userName, jboolean doRun)
{
	char line[2048], *definition = NULL, *rest;
	int i;
	const char *arguments = (*e)->GetStringUTFChars(e, argv, NULL);
	ENTER(e, o);
	snprintf(line, sizeof(line), "%s", arguments);
	(*e)->ReleaseStringUTFChars(e, argv, arguments);
	for (rest = line; *rest && !definition; rest++)
		if (rest[0] == '-' && (rest[1] == 'B' || rest[1] == 'b'))
			definition = rest + 2;
	if (!definition)
		return 0;
	rest = definition;
	definition = nextPart(&rest, '-');
	if (strcasecmp(definition, "ALL") == 0) {
		for (i = 0; i < tableCount; i++)
			if (!exportTable(tables[i].name))
				return 37022;
		return 37014;
	}
	rest = definition;
	while (*rest)
		if (!exportTable(nextPart(&rest, ',')))
			return 37022;
	return 37014;
}
