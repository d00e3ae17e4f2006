package f5

typealias p_2 = suspend r5.k_2.() -> Unit
