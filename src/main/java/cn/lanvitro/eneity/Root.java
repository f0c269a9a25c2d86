package cn.lanvitro.eneity;

/** The home page's root record; the page keeps a field of this type and reads nothing from it. */
public class Root {
}
