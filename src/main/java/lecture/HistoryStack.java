/*
 * Records visited items with the latest on top; moveToTop is the only way in and drops earlier
 * equal entries, so each item appears once, while peek, top and pop return null when empty.
 */
package lecture;

import java.util.Objects;
import java.util.Stack;

public class HistoryStack<T> {
    Stack<T> stack = new Stack<>();
    Stack<T> tempStack = new Stack<>();

    public T peek() {
        if(!stack.empty()) {
            return stack.peek();
        } else{
            return null;
        }
    }

    public T pop() {
        if(!stack.empty()) {
            return stack.pop();
        } else{
            return null;
        }
    }

    public void moveToTop(T page) {
        // Example: with [A, B, C] and C on top, moveToTop(A) parks C and B, drops A, restores [B,
        // C] in their old order, then pushes A.
        if(stack.contains(page)){
            // 先弹出到临时数组
            while ( !stack.empty() && stack.contains(page) ){
                T t = stack.pop();
                if(!Objects.equals(t, page)) {
                    tempStack.push(t);
                }
            }
            // 再从临时数组出来到主数组
            while (!tempStack.empty() ){
                stack.push(tempStack.pop());
            }
        }
        // 然后再压到最后
        stack.push(page);
    }

    public int size() {
        return stack != null ? stack.size() : 0;
    }

    public T top() {
        if(!stack.empty()){
            return stack.peek();
        }else{
            return null;
        }
    }
}
