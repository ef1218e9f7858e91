/*
 * Deep-copies a list by serializing it to a byte array in memory and reading it back, so the copy
 * holds no objects of the original. The list and all its elements must be Serializable.
 */
package com.syralia.base.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class ListCopier {
    public static <T> List<T> deepCopy(List<T> original) {
        // Null or empty input is returned as is, not copied.
        if (original == null || original.isEmpty()) return original;
        try {
            // 创建一个内存中的字节保存流
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // 创建对象输出流
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // 将原始列表对象写入对象输出流中
            oos.writeObject(original);

            // 创建一个内存中的字节读取流
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            // 创建对象输入流
            ObjectInputStream ois = new ObjectInputStream(bis);
            // 从对象输入流中读取对象，并将其强制转换为 List<T> 类型
            return (List<T>) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any serialization failure ends here, so the caller gets the original list and cannot
        // tell that no copy was made.
        return original;
    }
}
