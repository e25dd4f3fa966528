// Stand-in for the platform's custom control: the data a plug-in gives it is what the page shows;
// it is recorded as JSON.
package kd.bos.ext.form.control;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.form.control.Control;
import kd.bos.standin.Recorder;

public class CustomControl extends Control {
    public void setData(Object data) {
        Recorder.record("control " + getKey() + " data: " + JSON.toJSONString(data, SerializerFeature.MapSortField));
    }
}
