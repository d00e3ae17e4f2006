package g3

typealias s_2 = messaging.MessageChannelCall
