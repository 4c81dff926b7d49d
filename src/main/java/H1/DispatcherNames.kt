package H1

import kotlinx.coroutines.Dispatchers

// kotlinx.coroutines.Dispatchers by its minified name (ImportNodesTask)
object H_2 {
    val a = Dispatchers.IO
}
