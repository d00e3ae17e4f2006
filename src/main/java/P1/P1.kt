package P1

/** An ad's load result. */
class r_2
