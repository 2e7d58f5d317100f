/*
 * Exception for a violated constraint. The constructors that take args tag it with
 * ErrorCode.CONSTRAINT_VIOLATED and pass the args on, while the cause-only constructor leaves the
 * error code to RuntimeGException.
 */
package com.pelvovex.fw.transport.exception;

import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.exception.RuntimeGException;

public class ConstraintViolationException extends RuntimeGException {

    public ConstraintViolationException(Throwable nested) {
        super(nested);
    }
    
    public ConstraintViolationException(Throwable nested, Object[] args) {
        super(nested, ErrorCode.CONSTRAINT_VIOLATED, args);
    }
    
    public ConstraintViolationException(Object[] args) {
        super(ErrorCode.CONSTRAINT_VIOLATED, args);
    }   

}
