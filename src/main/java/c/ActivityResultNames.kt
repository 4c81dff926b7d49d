// Minified androidx.activity.compose name: the launcher from rememberLauncherForActivityResult.
// The extension is reached through `import c.Y` in the using file.
@file:Suppress("ClassName", "FunctionName", "UNCHECKED_CAST")

package c

import androidx.activity.result.ActivityResultLauncher

/** ManagedActivityResultLauncher, held by its ActivityResultLauncher type */
typealias e_2 = ActivityResultLauncher<*>

/** launch(input) */
fun ActivityResultLauncher<*>.Y(input: Any?) = (this as ActivityResultLauncher<Any?>).launch(input)
