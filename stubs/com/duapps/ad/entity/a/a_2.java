package com.duapps.ad.entity.a;

import android.view.View;

import com.duapps.ad.b_2;

/**
 * Stand-in for the DU ad SDK (not available), under the short name its callers use: one native
 * ad; the stand-in never delivers one. a(callback), a(view) register, a() unregister; b() cover,
 * c() icon, d() call to action, e() body, f() title, g() rating, h() id, k() source.
 */
public abstract class a_2 {
    public abstract void a(b_2 callback);

    public abstract void a(View view);

    public abstract void a();

    public abstract String b();

    public abstract String c();

    public abstract String d();

    public abstract String e();

    public abstract String f();

    public abstract float g();

    public abstract int h();

    public abstract String k();
}
