package app.bravevel;

import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;
import com.taobao.android.dinamicx.u;

/**
 * A template data function: a feed registers it under a name, and the template expression of
 * that name is answered by {@link #evalWithArgs} with its evaluated arguments.
 */
public abstract class DataParser extends DXAbsDinamicDataParser {

    @Override
    public abstract Object evalWithArgs(Object[] params, u dxRuntimeContext);
}
