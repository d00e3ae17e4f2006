package Y4

typealias i_2 = suspend r5.k_2.() -> Unit
