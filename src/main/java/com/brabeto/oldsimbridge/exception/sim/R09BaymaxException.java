/*
 * Checked exception that declares a CardVo field. Its two constructors pass either nothing or a
 * cause to Exception.
 */
package com.brabeto.oldsimbridge.exception.sim;

import com.brabeto.oldsimbridge.vo.sim.CardVo;

public class R09BaymaxException extends Exception {
    private static final long serialVersionUID = 1841560692811970133L;

    private CardVo cardVo;
    public R09BaymaxException(){
        super();
    }

    public R09BaymaxException(Throwable e){
        super(e);
    }


}
