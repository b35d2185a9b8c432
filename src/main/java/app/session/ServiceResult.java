/*
 * Combines a service response and an exception into one result. isSuccess holds only when there is
 * no exception and there is either no response or a response code of 0.
 */
package app.session;

import com.quanevan.service.common.ServiceResponse;

public class ServiceResult{
    public Exception error;

    public ErrorInfo2 info;

    public ServiceResult(ServiceResponse response){
        error=null;
        info=new ErrorInfo2();
        info.code=response.code;
        info.message=response.message;
    }

    public ServiceResult(Exception e){
        info=null;
        error=e;
    }

    public ServiceResult(ServiceResponse response, Exception e){
        error=e;
        if(null!=response) {
            info = new ErrorInfo2();
            info.code = response.code;
            info.message = response.message;
        }
        else {
            info = null;
        }
    }

    public boolean isSuccess(){
        // Example: a response with code 3 fails, while (null, null) succeeds.
        return (null==error && (null==info || info.code==0));
    }

    class ErrorInfo2{
        public int code;
        public String message;
    }
}
