/*
 * Supplies two-argument callbacks through h(), one behaviour per kind. Kind 0 runs an OptionItem's
 * onDefault action and ignores the Integer; kinds 1 and 2 return context.j(element); kinds 3, 4
 * and 6 return the first argument unchanged; kind 5 returns null after passing the first argument
 * to e0.e_2.w; kind 7 builds a comma-separated string. The default branch rebuilds a k6.h_2 from
 * an accumulator and one element.
 */
package app.ui.tasks;

public final class PairReducer implements t6.p_2 {
    public final int kind;

    public PairReducer(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object h(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                OptionItem optionItem = (OptionItem) obj;
                Integer num = (Integer) obj2;
                u6.g_2.e(optionItem, "r");
                optionItem.onDefault.b();
                return g6.j_2.a;
            case 1:
                k6.h_2 context = (k6.h_2) obj;
                k6.f_2 element = (k6.f_2) obj2;
                return context.j(element);
            case 2:
                k6.h_2 context2 = (k6.h_2) obj;
                k6.f_2 element2 = (k6.f_2) obj2;
                return context2.j(element2);
            case 3:
                ((Boolean) obj).getClass();
                k6.f_2 element3 = (k6.f_2) obj2;
                return (Boolean) obj;
            case 4:
                k6.f_2 element4 = (k6.f_2) obj2;
                return obj;
            case 5:
                e0.e_2.w(obj);
                k6.f_2 element5 = (k6.f_2) obj2;
                return null;
            case 6:
                h7.v_2 state = (h7.v_2) obj;
                k6.f_2 element6 = (k6.f_2) obj2;
                return state;
            case 7:
                String str = (String) obj;
                k6.f_2 element7 = (k6.f_2) obj2;
                u6.g_2.e(str, "acc");
                // The separator is added only between items: starting from "" with element X gives
                // "X", then with Y gives "X, Y", never a leading ", ".
                if (str.length() == 0) {
                    return element7.toString();
                }
                return str + ", " + element7;
            default:
                k6.h_2 acc = (k6.h_2) obj;
                k6.f_2 element8 = (k6.f_2) obj2;
                u6.g_2.e(acc, "acc");
                // The accumulator minus the element's key is computed first; if that is k6.i.l the
                // element alone is the result.
                k6.h_2 remaining = acc.s(element8.getKey());
                if (remaining != k6.i.l) {
                    k6.d_2 interceptorKey = k6.d_2.l;
                    k6.e_2 interceptor = (k6.e_2) remaining.g(interceptorKey);
                    if (interceptor == null) {
                        return new k6.b_2(element8, remaining);
                    }
                    k6.h_2 left = remaining.s(interceptorKey);
                    k6.i empty = k6.i.l;
                    // When k6.d_2.l is found, its value is kept outermost: with nothing else left
                    // the result is (interceptor, element), otherwise (interceptor, (element,
                    // left)).
                    return left == empty ? new k6.b_2(interceptor, element8) : new k6.b_2(interceptor, new k6.b_2(element8, left));
                }
                return element8;
        }
    }
}
